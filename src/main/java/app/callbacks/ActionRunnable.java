/*
 * Runs one of two jobs chosen by kind. Kind 1 is a read loop over an ActivityVendaDetalhe_Capa's
 * inputStream: it builds text lines in the activity's shared buffer and readCount, and for each
 * finished line it posts a kind-0 ActionRunnable to the Handler held in secondary. Kind 0 runs on
 * that handler's thread and shows the line as a toast. It reaches the activity through the kind-1
 * runnable stored as its primary.
 */
package app.callbacks;

import android.os.Handler;

import app.emoji.AppUtils;
import br.com.quadelix.max_vendas.ActivityVendaDetalhe_Capa;

import java.io.IOException;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object primary;
    public final Object secondary;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Here primary is the reading kind-1 runnable, and that runnable's own primary is
                // the activity.
                AppUtils.showToast((ActivityVendaDetalhe_Capa) ((ActionRunnable) primary).primary, (String) secondary);
                return;
            case 1:
                // Collects bytes up to each newline and posts the finished line back through the handler.
                while (!Thread.currentThread().isInterrupted() && !((ActivityVendaDetalhe_Capa) primary).readerStopped) {
                    // An IOException sets readerStopped to true, which ends the loop.
                    try {
                        // available() is polled without blocking, so when it returns 0 the loop
                        // simply goes round again.
                        int available = ((ActivityVendaDetalhe_Capa) primary).inputStream.available();
                        if (available > 0) {
                            byte[] chunk = new byte[available];
                            ((ActivityVendaDetalhe_Capa) primary).inputStream.read(chunk);
                            for (int i = 0; i < available; i++) {
                                byte b = chunk[i];
                                // Byte 10 is the newline. It is not stored, but a carriage return
                                // before it is kept in the line.
                                if (b == 10) {
                                    // The line takes exactly readCount bytes, so the input "OK\n"
                                    // gives the line "OK".
                                    byte[] line = new byte[((ActivityVendaDetalhe_Capa) primary).readCount];
                                    int lineLength = ((ActivityVendaDetalhe_Capa) primary).readCount;
                                    System.arraycopy(((ActivityVendaDetalhe_Capa) primary).buffer, 0, line, 0, lineLength);
                                    // The toast runnable gets this reader as its primary and the
                                    // decoded text as its secondary.
                                    ActionRunnable actionRunnable = new ActionRunnable(this, new String(line, "US-ASCII"), 0);
                                    ((ActivityVendaDetalhe_Capa) primary).readCount = 0;
                                    ((Handler) secondary).post(actionRunnable);
                                } else {
                                    byte[] buffer = ((ActivityVendaDetalhe_Capa) primary).buffer;
                                    int count = ((ActivityVendaDetalhe_Capa) primary).readCount;
                                    // Once readCount reaches buffer.length, further bytes are
                                    // dropped until the next newline resets it.
                                    if (count >= 0 && count < buffer.length) {
                                        ((ActivityVendaDetalhe_Capa) primary).readCount = count + 1;
                                        buffer[count] = b;
                                    }
                                }
                            }
                        }
                    } catch (IOException unused) {
                        ((ActivityVendaDetalhe_Capa) primary).readerStopped = true;
                    }
                }
                return;
        }
    }

    public ActionRunnable(Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Works like the three-argument constructor with the first two arguments in reverse order; the
     * boolean is never read.
     */
    public ActionRunnable(Object secondary, Object primary, int kind, boolean swapped) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }
}
