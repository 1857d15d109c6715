package io.agora.rtm;

/**
 * Stand-in for the Agora RTM 2.x SDK (not available here): why a call failed and which call it
 * was.
 */
public class ErrorInfo {
    private final int errorCode;
    private final String errorReason;
    private final String operation;

    ErrorInfo(int errorCode, String errorReason, String operation) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
        this.operation = operation;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public String getOperation() {
        return operation;
    }

    @Override
    public String toString() {
        return operation + " failed: " + errorCode + " " + errorReason;
    }
}
