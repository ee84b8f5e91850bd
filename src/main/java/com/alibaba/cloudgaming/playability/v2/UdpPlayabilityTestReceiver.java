package com.alibaba.cloudgaming.playability.v2;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.logging.Logger;

/**
 * Long test, client side of the transfer: receives the server's probing datagrams on the transfer
 * socket and answers each with an ACK (UdpPlayabilityTestSender), so the server can measure rtt,
 * loss and rate. Stops when the socket times out or is closed.
 */
public class UdpPlayabilityTestReceiver implements Runnable {

    private static final Logger logger = Logger.getLogger("UdpPlayabilityTest");

    private DatagramSocket socket;

    UdpPlayabilityTestReceiver(DatagramSocket socket) {
        this.socket = socket;
    }

    @Override
    public void run() {
        int received = 0;
        try {
            while (!socket.isClosed()) {
                byte[] buffer = new byte[2048];
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                ++received;
                new UdpPlayabilityTestSender(socket, packet).run();
            }
        } catch (Exception e) {
            //timeout or socket closed: the transfer is over
        }
        logger.info("long test packets received: " + received);
    }
}
