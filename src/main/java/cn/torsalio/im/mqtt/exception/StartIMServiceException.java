/*
 * A checked exception that carries an int code beside its message; the code is fixed at
 * construction and read through getCode.
 */
package cn.torsalio.im.mqtt.exception;

/**
 * Thrown by IMSDK.startIMService when the service can't be started; the code tells why
 * (1 bad parameters, 2 already running, 3 stopping).
 */
public class StartIMServiceException extends Exception {

    private static final long serialVersionUID = 1L;
    private final int code;

    public StartIMServiceException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
