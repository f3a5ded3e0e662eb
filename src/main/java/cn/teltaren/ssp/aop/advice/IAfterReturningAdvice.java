/*
 * One callback receives the method, the argument array and the returned value together.
 */
package cn.teltaren.ssp.aop.advice;

import java.lang.reflect.Method;

/** Advice run by the proxies of {@code cn.teltaren.ssp.aop} after the call-back method returned. */
public interface IAfterReturningAdvice {
	void afterReturning(Method method, Object[] args, Object returnValue);
}
