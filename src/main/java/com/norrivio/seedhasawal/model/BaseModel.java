package com.norrivio.seedhasawal.model;

/**
 * The backend's answer: whether the call went through, its message and its payload.
 */
public class BaseModel<T> {
    private boolean ok;
    private String message;
    private T data;

    public boolean getOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
