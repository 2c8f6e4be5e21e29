package ads.internal;

import f5.l_2;

/** Stand-in for the consent SDK's form load timeout (not served): a form not loaded by now fails. */
public final class wa0 implements Runnable {
    private final l_2 form;

    public wa0(l_2 form) {
        this.form = form;
    }

    @Override
    public void run() {
        form.timedOut();
    }
}
