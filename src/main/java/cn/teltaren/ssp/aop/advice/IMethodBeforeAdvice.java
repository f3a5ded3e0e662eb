/*
 * Takes the arguments first and the method second, the reverse of IAfterReturningAdvice.
 */
package cn.teltaren.ssp.aop.advice;

import java.lang.reflect.Method;

/** Advice run by the proxies of {@code cn.teltaren.ssp.aop} before the call-back method. */
public interface IMethodBeforeAdvice {
	void before(Object[] args, Method method);
}
