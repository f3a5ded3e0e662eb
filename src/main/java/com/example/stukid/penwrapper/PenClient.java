/*
 * Defines the callback interface that receives each PenPacket.
 */
package com.example.stukid.penwrapper;

/** The listener side of the pen wrapper. */
public class PenClient {
    /** Hears each point the pen sends. */
    public interface PacketListener {
        void onPacketReceived(PenPacket packet);
    }
}
