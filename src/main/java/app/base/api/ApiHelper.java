package app.base.api;

import app.base.core.BaseApplication;

/**
 * The app's interface for outside callers. It holds the application it serves and stays valid
 * while that application is the running one.
 */
public class ApiHelper {
    public final BaseApplication application;

    public ApiHelper(BaseApplication application) {
        this.application = application;
    }

    public boolean isInvalid() {
        return BaseApplication.getInstance() != application;
    }
}
