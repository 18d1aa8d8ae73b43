package app.callbacks;

import U.O_2;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;

import app.emoji.AppUtils;
import br.com.quadelix.max_vendas.ActivityVendaDetalhe_Capa;

import java.io.IOException;
import java.util.Map;

/**
 * kind selects which action run performs. The four-argument constructor swaps the arguments, so
 * its first argument becomes secondary.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object primary;
    public final Object secondary;

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.primary;
        Object obj2 = this.secondary;
        switch (this.kind) {
            case 0:
                // This kind is posted by the kind 1 loop with the reader runnable as primary. The
                // activity is therefore taken from that runnable's own primary.
                AppUtils.showToast((ActivityVendaDetalhe_Capa) ((ActionRunnable) obj).primary, (String) obj2);
                return;
            case 1:
                // Collects bytes up to each newline and posts the finished line back through the handler.
                while (!Thread.currentThread().isInterrupted() && !((ActivityVendaDetalhe_Capa) obj).listening) {
                    // An IOException sets listening to true, which ends the loop.
                    try {
                        int available = ((ActivityVendaDetalhe_Capa) obj).inputStream.available();
                        if (available > 0) {
                            byte[] bArr = new byte[available];
                            ((ActivityVendaDetalhe_Capa) obj).inputStream.read(bArr);
                            for (int i = 0; i < available; i++) {
                                byte b = bArr[i];
                                // Byte 10 is a newline. It is not stored; the bytes collected so
                                // far are copied out and readCount is reset before posting, so the
                                // next line starts at 0.
                                if (b == 10) {
                                    ActivityVendaDetalhe_Capa activityVendaDetalhe_Capa = (ActivityVendaDetalhe_Capa) obj;
                                    byte[] bArr2 = new byte[((ActivityVendaDetalhe_Capa) obj).readCount];
                                    int i2 = ((ActivityVendaDetalhe_Capa) obj).readCount;
                                    System.arraycopy(activityVendaDetalhe_Capa.buffer, 0, bArr2, 0, i2);
                                    // The line is decoded as US-ASCII.
                                    ActionRunnable actionRunnable = new ActionRunnable(this, new String(bArr2, "US-ASCII"), 0);
                                    ((ActivityVendaDetalhe_Capa) obj).readCount = 0;
                                    ((Handler) obj2).post(actionRunnable);
                                } else {
                                    byte[] bArr3 = ((ActivityVendaDetalhe_Capa) obj).buffer;
                                    int i3 = ((ActivityVendaDetalhe_Capa) obj).readCount;
                                    // Once the buffer is full, bytes are dropped until the next
                                    // newline, so a long line is cut to the buffer length.
                                    if (i3 >= 0 && i3 < bArr3.length) {
                                        ((ActivityVendaDetalhe_Capa) obj).readCount = i3 + 1;
                                        bArr3[i3] = b;
                                    }
                                }
                            }
                        }
                    } catch (IOException unused) {
                        ((ActivityVendaDetalhe_Capa) obj).listening = true;
                    }
                }
                return;
            case 2: {
                j.i_2 host = (j.i_2) obj;
                i.i_2 inner = host.d;
                if (inner != null) {
                    F.b_2 holder = inner.e;
                    if (holder != null) {
                        ((ActionMenuView) holder.c).getClass();
                    }
                }
                View view = host.h;
                // The popup is handled only while view has a window token. u is cleared either
                // way.
                if (view != null && view.getWindowToken() != null) {
                    j.f_2 popup = (j.f_2) obj2;
                    if (!popup.b()) {
                        if (popup.e != null) {
                            popup.d(0, 0, false, false);
                            host.s = popup;
                        }
                    } else {
                        host.s = popup;
                    }
                }
                host.u = null;
                return;
            }
            case 3:
                // The map removal runs while holding b's monitor.
                synchronized (((n0.d_2) obj).b) {
                    O_2 entry = ((n0.d_2) obj).c;
                    ((Map) ((O_2) entry.b).b).remove((n0.b_2) entry.a);
                }
                return;
            case 4:
                ((j.v_2) obj).b((Typeface) obj2);
                return;
            case 5: {
                j.v_2 helper = (j.v_2) ((F.b_2) obj2).c;
                if (helper != null) {
                    helper.b((Typeface) obj);
                    return;
                }
                return;
            }
            default:
                ((v.e) obj2).a(obj);
                return;
        }
    }

    public ActionRunnable(Object obj, Object obj2, int i) {
        this.kind = i;
        this.primary = obj;
        this.secondary = obj2;
    }

    /**
     * The boolean is not read. It only distinguishes this argument order.
     */
    public ActionRunnable(Object obj, Object obj2, int i, boolean z) {
        this.kind = i;
        this.secondary = obj;
        this.primary = obj2;
    }
}
