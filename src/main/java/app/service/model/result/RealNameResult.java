/*
 * Reply to a real-name submission or authorization; RealNameDialog shows msg for any non-zero
 * code.
 */
package app.service.model.result;

public class RealNameResult {
    /**
     * 0 verified.
     */
    public int code;
    public String msg;
}
