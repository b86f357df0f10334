// Stand-in for the Egret native engine, written from its callers in this project: it keeps what the game sets and logs what the game script would receive; it renders nothing.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /**
     * A native interface that the game script calls by name.
     */
    interface INativeInterface {
        void callback(String message);
    }
}
