// Stand-in for the channel SDK (sign-in and billing service), written from its callers in this project.
package com.wwhyxiaomi;

public interface BaseCallBack {

    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
