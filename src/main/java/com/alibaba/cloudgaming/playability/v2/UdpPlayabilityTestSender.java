/*
 * Answers one received datagram, as a Runnable, by sending a one-byte reply to that datagram's
 * source address and port.
 */
package com.alibaba.cloudgaming.playability.v2;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class UdpPlayabilityTestSender implements Runnable {

    private static final String ACK = "a";
    private static final byte[] ACK_BYTES = ACK.getBytes();

    private DatagramPacket packet;
    private DatagramSocket socket;

    UdpPlayabilityTestSender(DatagramSocket socket, DatagramPacket packet) {
        this.socket = socket;
        this.packet = packet;
    }

    @Override
    public void run() {
        try {
            DatagramPacket responsePacket = new DatagramPacket(ACK_BYTES, ACK_BYTES.length, this.packet.getAddress(),
                    this.packet.getPort());

            // Sends on the given socket; errors are only printed, so the caller never sees a
            // failure.
            socket.send(responsePacket);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
