/*
 * Holds shared request data in static fields behind a singleton, so every caller reads and changes
 * the same values. reset runs clearFilters and then resetCurrentUser. After clearFilters,
 * getFilters returns an empty array but getRoutes returns null, so callers must check routes for
 * null.
 */
package app.request;

import games.damo.albedor.entities.PlatformConnectionInfo;
import games.damo.albedor.entities.SurveyResult;
import games.damo.albedor.entities.UserProfile;

public final class RequestState {

    public static final RequestState INSTANCE = new RequestState();
    /**
     * Null until setRoutes is called, and null again after clearFilters or reset.
     */
    private static PlatformConnectionInfo[] routes;
    private static UserProfile[] filters = new UserProfile[0];
    private static SurveyResult currentUser;
    private static int retryCount;

    private RequestState() {
    }

    public final PlatformConnectionInfo[] getRoutes() {
        return routes;
    }

    public final UserProfile[] getFilters() {
        return filters;
    }

    public final SurveyResult getCurrentUser() {
        return currentUser;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final void clearFilters() {
        filters = new UserProfile[0];
        routes = null;
    }

    public final void resetCurrentUser() {
        // The retry count and the current user are cleared together.
        retryCount = 0;
        currentUser = null;
    }

    public final void reset() {
        clearFilters();
        resetCurrentUser();
    }

    public final void setRoutes(PlatformConnectionInfo[] routes) {
        RequestState.routes = routes;
    }

    public final void setFilters(UserProfile[] languageList) {
        filters = languageList;
    }

    public final void setCurrentUser(SurveyResult surveyResult) {
        currentUser = surveyResult;
    }

    public final void setRetryCount(int retryCount) {
        RequestState.retryCount = retryCount;
    }
}
