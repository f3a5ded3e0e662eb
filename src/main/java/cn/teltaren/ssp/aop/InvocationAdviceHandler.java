/*
 * Builds dynamic proxies around API callback objects and, for each call, runs optional advice
 * around the real method. invoke calls before on a target that is an IMethodBeforeAdvice, then the
 * method itself, then afterReturning and decryption if the target implements those interfaces, and
 * returns the method's result. getInstance wraps an IApiCallBack and getInstance2 an
 * IApiCallBack2, through the one-argument and two-argument constructors that cast to those types.
 */
package cn.teltaren.ssp.aop;

import cn.teltaren.ssp.aop.advice.IAfterReturningAdvice;
import cn.teltaren.ssp.aop.advice.IDecryptionAdvice;
import cn.teltaren.ssp.aop.advice.IMethodBeforeAdvice;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.http.IApiCallBack2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class InvocationAdviceHandler implements InvocationHandler{

	/**
	 * Static, so each getInstance(obj, _class) call overwrites the value for every handler.
	 */
	private static Class clazz;
	
	// 被代理的对象
	private IApiCallBack obj;
	
	private IApiCallBack2 obj2;

	private InvocationAdviceHandler(){
	}

	public static Object getInstance(Object obj,Class _class){
		// The proxy uses the target class's loader and implements only the interfaces that class
		// itself declares, as returned by Class.getInterfaces.
		Object object = Proxy.newProxyInstance(obj.getClass().getClassLoader(),
				obj.getClass().getInterfaces(), new InvocationAdviceHandler(obj));

		clazz = _class;
		
		return object;
	}
	
	public static Object getInstance2(Object obj){
		// This constructor sets only obj2; obj stays null, so invoke calls the method on obj2
		// without advice.
		Object object = Proxy.newProxyInstance(obj.getClass().getClassLoader(),
				obj.getClass().getInterfaces(), new InvocationAdviceHandler(obj,""));

		return object;
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		Object ret = null;
		
		if(obj instanceof IMethodBeforeAdvice){
			IMethodBeforeAdvice mba = (IMethodBeforeAdvice) obj;
				mba.before(args,method);//解密前
			// If the target method throws, Method.invoke wraps the exception in
			// InvocationTargetException, and the after and decryption advice do not run.
			ret = method.invoke(obj, args);
		}else{
			ret = method.invoke(obj != null ? obj : obj2, args);
		}
		 
		if(obj instanceof IAfterReturningAdvice){
			IAfterReturningAdvice mab = (IAfterReturningAdvice) obj;
			mab.afterReturning(method,args,ret);

		}
		
		if(obj instanceof IDecryptionAdvice){
			IDecryptionAdvice bda = (IDecryptionAdvice) obj;
			// decryption gets the argument array only after the call and afterReturning have
			// finished.
			bda.decryption(args);
		}

		return ret;
	}

	private InvocationAdviceHandler(Object obj){
		this.obj = (IApiCallBack)obj;
	}

	public static Object getInstance(Object obj){
		return Proxy.newProxyInstance(obj.getClass().getClassLoader(),
				obj.getClass().getInterfaces(), new InvocationAdviceHandler(obj));
	}
	
	private InvocationAdviceHandler(Object obj, String b){
		this.obj2 = (IApiCallBack2)obj;
	}
	
}
