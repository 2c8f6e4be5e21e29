/*
 * Base class for media sources. It tracks which listeners have prepared the source and which of
 * them are enabled, and it caches the latest timeline. The first prepareSource binds the source to
 * the calling thread's Looper and starts subclass preparation; later callers get the cached
 * timeline replayed if there is one. onEnabled and onDisabled run when the enabled set becomes
 * non-empty or empty. Releasing the last listener clears all state and calls
 * releaseSourceInternal.
 */
package ads.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class MediaSourceBase implements MediaSource {

  /**
   * Listeners that have prepared and not yet been released; because it is an ArrayList, a listener
   * prepared twice is held twice.
   */
  public final ArrayList<MediaSourceListener> mediaSourceListeners;
  /**
   * The enabled subset of prepared listeners; this set changing between empty and non-empty drives
   * onEnabled and onDisabled.
   */
  public final HashSet<MediaSourceListener> enabledListeners;
  public final EventDispatcher eventDispatcher;
  public final EventDispatcher drmEventDispatcher;

  public Looper looper;
  public Timeline timeline;

  public MediaSourceBase() {
    mediaSourceListeners = new ArrayList<>(1);
    enabledListeners = new HashSet<>(1);
    eventDispatcher = new EventDispatcher(1);
    drmEventDispatcher = new EventDispatcher(0);
  }

  /**
   * Caches the timeline for replay in later prepareSource calls, then notifies every prepared
   * listener, whether enabled or not.
   */
  public final void refreshSourceInfo(Timeline timeline) {
    this.timeline = timeline;
    List<MediaSourceListener> listeners = mediaSourceListeners;
    int size = listeners.size();
    for (int i = 0; i < size; i++) {
      listeners.get(i).onSourceInfoRefreshed(this, timeline);
    }
  }

  public void onEnabled() {
  }

  public void onDisabled() {
  }

  public abstract void prepareSourceInternal(Allocator allocator);

  public abstract void releaseSourceInternal();

  @Override
  public final Timeline getInitialTimeline() {
    return null;
  }

  @Override
  public final boolean isSingleWindow() {
    return true;
  }

  @Override
  public final void addEventListener(Handler handler, MediaEventListener mediaEventListener) {
    ((CopyOnWriteArrayList) eventDispatcher.listeners).add(
        new EventListenerEntry(handler, mediaEventListener));
  }

  @Override
  public final void removeEventListener(MediaEventListener mediaEventListener) {
    EventDispatcher eventDispatcher = this.eventDispatcher;
    // The loop runs over a snapshot of the copy-on-write list, so removing inside it throws no
    // ConcurrentModificationException. Every entry holding this same listener object is removed.
    for (EventListenerEntry entry
        : (CopyOnWriteArrayList<EventListenerEntry>) (CopyOnWriteArrayList) eventDispatcher.listeners) {
      if (entry.listener == mediaEventListener) {
        eventDispatcher.listeners.remove(entry);
      }
    }
  }

  @Override
  public final void addDrmEventListener(Handler handler, DrmEventListener drmEventListener) {
    drmEventDispatcher.listeners.add(new DrmEventListenerEntry(handler, drmEventListener));
  }

  @Override
  public final void removeDrmEventListener(DrmEventListener drmEventListener) {
    EventDispatcher drmEventDispatcher = this.drmEventDispatcher;
    for (DrmEventListenerEntry entry : drmEventDispatcher.listeners) {
      if (entry.listener == drmEventListener) {
        drmEventDispatcher.listeners.remove(entry);
      }
    }
  }

  @Override
  public final void prepareSource(
      MediaSourceListener listener, Allocator allocator) {
    Looper myLooper = Looper.myLooper();
    Looper looper = this.looper;
    // A later prepare from any looper other than the bound one fails this state check.
    com.google.android.gms.internal.ads.Assertions.checkState(looper == null || looper == myLooper);
    Timeline timeline = this.timeline;
    mediaSourceListeners.add(listener);
    // First preparation binds the caller's looper and adds the listener to the enabled set
    // directly, so onEnabled is not called. It then starts the subclass's preparation.
    if (looper == null) {
      looper = myLooper;
      this.looper = looper;
      enabledListeners.add(listener);
      prepareSourceInternal(allocator);
    } else if (timeline != null) {
      enable(listener);
      listener.onSourceInfoRefreshed(this, timeline);
    }
  }

  @Override
  public final void enable(
      MediaSourceListener listener) {
    // Requires a bound looper, so calling enable before prepareSource or after the last release
    // throws NullPointerException.
    Objects.requireNonNull(looper);
    boolean wasEmpty = enabledListeners.isEmpty();
    enabledListeners.add(listener);
    if (wasEmpty) {
      onEnabled();
    }
  }

  @Override
  public final void disable(MediaSourceListener listener) {
    boolean wasEmpty = enabledListeners.isEmpty();
    enabledListeners.remove(listener);
    // onDisabled runs only on the change to empty; removing a listener from an already-empty set
    // does nothing.
    if (!wasEmpty && enabledListeners.isEmpty()) {
      onDisabled();
    }
  }

  @Override
  public final void releaseSource(MediaSourceListener listener) {
    mediaSourceListeners.remove(listener);
    // Releasing the last listener resets the source to unprepared, so a later prepareSource may
    // bind a new looper. Otherwise the listener is only disabled.
    if (mediaSourceListeners.isEmpty()) {
      looper = null;
      timeline = null;
      enabledListeners.clear();
      releaseSourceInternal();
    } else {
      disable(listener);
    }
  }
}
