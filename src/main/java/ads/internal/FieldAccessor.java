/*
 * Declares operations on a message object's field located by a numeric offset, with two shared
 * implementations kept in static fields.
 */
package ads.internal;

import java.util.List;

public abstract class FieldAccessor {

  public static final FieldAccessor safeAccessor = new SafeAccessor();
  public static final FieldAccessor unsafeAccessor = new UnsafeAccessor();

  public abstract void clearField(Object message, long offset);

  public abstract <L> List<L> getFieldAsList(Object message, long offset);

  public abstract <L> void copyField(Object source, Object target, long offset);
}
