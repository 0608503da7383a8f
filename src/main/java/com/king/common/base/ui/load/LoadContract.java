package com.king.common.base.ui.load;

import com.king.common.base.ui.BasePresenter;

/**
 * A page with a load state: loading, content or an error with its message.
 */
public class LoadContract {
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 3;
    public static final int STATE_CONTENT = 4;

    public interface LoadView {
        void setCurState(int state);

        void setErrorState(String message);
    }

    public interface LoadPresenter extends BasePresenter {
    }
}
