/*
 * Tests DynamiteLoaderV1Proxy and DynamiteLoaderV2Proxy by giving each an in-process Binder,
 * Remote, that plays the remote side. Remote checks the interface token and reads each call's
 * arguments in the order given by a per-code layout string. It records the code and the values as
 * one line, then replies with a wrapped "answer" or an exception. The tests compare the recorded
 * lines to pin down each method's transaction code and argument order, and check that a reply
 * exception is rethrown in the caller.
 */
package dynamite.loader

import android.os.Binder
import android.os.Parcel
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DynamiteLoaderProxyTest {
    /** Records each call's code and arguments and answers with a wrapper of "answer". */
    class Remote(val token: String, val layout: Map<Int, String>, val fail: Boolean = false) : Binder() {
        val calls = mutableListOf<String>()
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // A proxy writing another descriptor makes enforceInterface throw, so the wrong
            // interface fails the call.
            data.enforceInterface(token)
            val args = mutableListOf<Any?>(code)
            // getValue throws for a code missing from the layout map, so an unexpected transaction
            // code fails too.
            for (k in layout.getValue(code)) args += when (k) {
                'w' -> IObjectWrapper.Stub.asInterface(data.readStrongBinder())?.let { ObjectWrapper.unwrap<Any>(it) }
                's' -> data.readString(); 'i' -> data.readInt(); else -> data.readLong()
            }
            calls += args.joinToString()
            // The reply exception travels back to the proxy, which rethrows it in the caller.
            if (fail) reply!!.writeException(SecurityException("denied"))
            else { reply!!.writeNoException(); reply.writeStrongBinder(ObjectWrapper.wrap("answer").asBinder()) }
            return true
        }
    }

    /**
     * Sender and receiver share a process, so unwrap returns the very string the remote wrapped.
     */
    private fun answer(w: IObjectWrapper) = ObjectWrapper.unwrap<String>(w)
    private val a = ObjectWrapper.wrap("ctx")
    private val x = ObjectWrapper.wrap("fallback")

    @Test fun v1SendsCodesAndLayouts() {
        val remote = Remote("com.google.android.gms.dynamite.IDynamiteLoader", mapOf(7 to "wsil", 2 to "wsi", 8 to "wsiw", 4 to "wsi"))
        val p = DynamiteLoaderV1Proxy(remote)
        // The boolean true reaches the remote as the int 1 read by 'i'.
        assertEquals("answer", answer(p.createModuleContextWithFlags(a, "m", true, 5L)))
        assertEquals("answer", answer(p.createModuleContext(a, "m", 6)))
        assertEquals("answer", answer(p.createModuleContextWithFallback(a, "m", 7, x)))
        // Code 4 with a null context records "null" in the first slot.
        assertEquals("answer", answer(p.loadModuleVersion(null, "m", 8)))
        assertEquals(listOf("7, ctx, m, 1, 5", "2, ctx, m, 6", "8, ctx, m, 7, fallback", "4, null, m, 8"), remote.calls)
    }

    @Test fun v2SendsCodesAndLayouts() {
        val remote = Remote("com.google.android.gms.dynamite.IDynamiteLoaderV2", mapOf(3 to "wsiw", 2 to "wsiw"))
        val p = DynamiteLoaderV2Proxy(remote)
        assertEquals("answer", answer(p.loadModuleV2Versioned(a, "m", 1, x)))
        assertEquals("answer", answer(p.createModuleContextV2(a, "n", 2, null)))
        assertEquals(listOf("3, ctx, m, 1, fallback", "2, ctx, n, 2, null"), remote.calls)
    }

    @Test fun remoteExceptionInReplyIsThrown() {
        val p = DynamiteLoaderV1Proxy(Remote("com.google.android.gms.dynamite.IDynamiteLoader", mapOf(2 to "wsi"), fail = true))
        // The remote's SecurityException comes out of the proxy call itself.
        assertThrows(SecurityException::class.java) { p.createModuleContext(a, "m", 1) }
    }
}
