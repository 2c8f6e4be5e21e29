/*
 * Defines an initializer whose constructor ignores its context.
 */
package consent;

import android.content.Context;

public class ConsentInitializer {

    public ConsentInitializer(Context context) {}
}
