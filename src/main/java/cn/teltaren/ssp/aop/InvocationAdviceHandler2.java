/*
 * Wraps API callback objects in dynamic proxies whose calls run optional advice around the real
 * method. invoke picks a single target, runs before if it is an IMethodBeforeAdvice, calls the
 * method, then runs afterReturning and decryption when the target implements them, and returns the
 * result. Proxies from getInstance2 wrap an IApiCallBack2 and those from getInstance an
 * IApiCallBack, and both kinds get the same advice handling.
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

public class InvocationAdviceHandler2 implements InvocationHandler{

	/**
	 * Shared by all handlers and replaced on each getInstance(obj, _class) call.
	 */
	private static Class clazz;

	// 被代理的对象
	private IApiCallBack obj;

	private IApiCallBack2 obj2;

	private InvocationAdviceHandler2(){
	}

	public static Object getInstance(Object obj,Class _class){
		// The proxy uses the target class's loader and only the interfaces that class directly
		// declares, so it can be cast only to those.
		Object object = Proxy.newProxyInstance(obj.getClass().getClassLoader(),
				obj.getClass().getInterfaces(), new InvocationAdviceHandler2(obj));

		clazz = _class;

		return object;
	}

	public static Object getInstance2(Object obj){
		Object object = Proxy.newProxyInstance(obj.getClass().getClassLoader(),
				obj.getClass().getInterfaces(), new InvocationAdviceHandler2(obj,""));

		return object;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		Object ret = null;

		// The advice checks and the real call use obj2, or obj for proxies made by getInstance.
		Object target = obj2 != null ? obj2 : obj;
		if(target instanceof IMethodBeforeAdvice){
			IMethodBeforeAdvice mba = (IMethodBeforeAdvice) target;
			mba.before(args,method);//解密前
			// A target method that throws surfaces as InvocationTargetException, and the advice
			// after this point is skipped.
			ret = method.invoke(target, args);
		}else{
			ret = method.invoke(target, args);
		}

		if(target instanceof IAfterReturningAdvice){
			IAfterReturningAdvice mab = (IAfterReturningAdvice) target;
			mab.afterReturning(method,args,ret);

		}

		if(target instanceof IDecryptionAdvice){
			IDecryptionAdvice bda = (IDecryptionAdvice) target;
			// Runs last, after afterReturning, on the same argument array the method received.
			bda.decryption(args);
		}

		return ret;
	}

	private InvocationAdviceHandler2(Object obj){
		this.obj = (IApiCallBack)obj;
	}

	public static Object getInstance(Object obj){
		return Proxy.newProxyInstance(obj.getClass().getClassLoader(),
				obj.getClass().getInterfaces(), new InvocationAdviceHandler2(obj));
	}

	private InvocationAdviceHandler2(Object obj, String b){
		// A target that is not an IApiCallBack2 fails here with ClassCastException, before any
		// proxy is returned.
		this.obj2 = (IApiCallBack2)obj;
	}

}
