// Stand-in for Google Play services' module loader thread: a daemon that stays alive so its context class loader can be read.
package app.database;

public final class NamedThread extends Thread {
    public NamedThread(ThreadGroup group, String name) {
        super(group, name);
        setDaemon(true);
    }

    @Override
    public void run() {
        synchronized (this) {
            try {
                while (true) {
                    wait();
                }
            } catch (InterruptedException e) {
                // interrupted: the thread ends
            }
        }
    }
}
