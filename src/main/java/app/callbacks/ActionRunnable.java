package app.callbacks;

import android.os.Handler;

import app.emoji.AppUtils;
import br.com.quadelix.max_vendas.ActivityVendaDetalhe_Capa;

import java.io.IOException;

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
