package com.syteza.zhealthy.network.http;

/**
 * A failed server request, as handed to OnFaultHandler: the request code, what kind of failure
 * it was, the server's message and data, and the caller tag given with the request.
 */
public class RemoteException extends Exception {

    /**
     * The server answered with a status other than success or fail.
     */
    public static final int EXCEPTIONTYPE_RESULT = 1;

    /**
     * The server answered with the fail status; getData holds its "data".
     */
    public static final int EXCEPTIONTYPE_RESULT_FAIL = 2;

    /** 0 when the request failed before the server's status was read. */
    private int type;

    private int resCode;

    private String errorMsg;

    private String data;

    private Object obj;

    public RemoteException(String message) {
        super(message);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    /**
     * @return the error message set, or else the exception's message
     */
    public String getError() {
        return errorMsg != null ? errorMsg : getMessage();
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "RemoteException{type=" + type + ", resCode=" + resCode + ", error='" + getError()
                + "', data='" + data + "'}";
    }
}
