package net.torlevo.android.media.cast.standin;

/**
 * Stand-in for the remote control of the TV a cast plays on: its buttons act on the stand-in renderer of the
 * native cast engine stand-in (stubs/native/plvmediacast.c), which then tells the engine's listener, as a TV would.
 */
public final class MediaCastTvRemote {
    static {
        System.loadLibrary("plvmediacast");
    }

    private MediaCastTvRemote() {
    }

    /** Presses stop on the TV that is casting: it stops and sends the STOPPED transport event. */
    public static native void pressStop();
}
