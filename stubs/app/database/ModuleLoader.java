// Stand-in for Google Play services' DynamiteModule, which no machine here has: loads a module shipped as an installed package.
package app.database;

import android.content.Context;

public final class ModuleLoader {
    public static final int defaultPolicy = Context.CONTEXT_INCLUDE_CODE;
    public final Context moduleContext;

    private ModuleLoader(Context moduleContext) {
        this.moduleContext = moduleContext;
    }

    /** Throws PackageManager.NameNotFoundException when no such module is installed. */
    public static ModuleLoader load(int policy, Context context, String moduleId) throws Exception {
        return new ModuleLoader(context.createPackageContext(moduleId, policy));
    }
}
