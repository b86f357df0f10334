// Stand-in for the channel SDK (sign-in and billing service), written from its callers in this project.
package com.wwhyxiaomi.notifier;

public interface InitNotifier {

    void onSuccess();

    void onFailed(String code, String message);
}
