/*
 * Gets the argument array itself, with no method or return value.
 */
package cn.teltaren.ssp.aop.advice;

/** Advice run by the proxies of {@code cn.teltaren.ssp.aop} on the call-back's arguments last. */
public interface IDecryptionAdvice {
	void decryption(Object[] args);
}
