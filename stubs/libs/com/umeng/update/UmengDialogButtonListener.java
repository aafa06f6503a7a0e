// Stand-in for the Umeng update SDK: not served by any registry, so only the members the app
// calls are written here.
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
