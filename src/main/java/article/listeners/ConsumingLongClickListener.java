/*
 * Shared stateless long-click listener; returning true consumes every long press so no further
 * long-click handling runs.
 */
package article.listeners;

import android.view.View;

public final class ConsumingLongClickListener implements View.OnLongClickListener {

    public static final ConsumingLongClickListener INSTANCE = new ConsumingLongClickListener();

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
