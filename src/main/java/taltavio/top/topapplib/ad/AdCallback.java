/*
 * Two-method callback for reporting an error or a success; its count field is an implicitly static
 * final constant, always zero.
 */
package taltavio.top.topapplib.ad;

public interface AdCallback {
    int count = 0;

    void onError();

    void onSuccess();
}
