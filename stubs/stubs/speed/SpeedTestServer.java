// Stands in for the UDP speed-test (playability) server: short test echo and long test probing, on 127.0.0.1.
package stubs.speed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One UDP port. A datagram starting with '{' is a long test offer (the test parameters as JSON):
 * the server answers with a fresh transfer port, waits there for "long_test_start:", probes the
 * sender with 1 KB packets in steps from minProbingBwInKbps up by probingStepSize (as far as
 * maxProbingBwInKbps or a step losing more than packetLossThreshold), counts the client's ACKs and
 * sends {code, rtt, pl, rateKbps} back to the offer's address. Any other datagram is echoed (short
 * test). Everything the server sends leaves after rttMs, the simulated link delay.
 */
public class SpeedTestServer {
    private static final int STEP_MS = 50;

    private final DatagramSocket socket;
    private final int rttMs;
    private final ScheduledExecutorService link = Executors.newSingleThreadScheduledExecutor();

    public SpeedTestServer(int port, int rttMs) throws IOException {
        this.socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        this.rttMs = rttMs;
        Thread thread = new Thread(this::serve, "speed-test-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Usage: SpeedTestServer [port, default 4996] [rttMs, default 20] */
    public static void main(String[] args) throws Exception {
        SpeedTestServer server = new SpeedTestServer(args.length > 0 ? Integer.parseInt(args[0]) : 4996,
                args.length > 1 ? Integer.parseInt(args[1]) : 20);
        System.out.println("speed-test server on 127.0.0.1:" + server.getPort());
        Thread.sleep(Long.MAX_VALUE);
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void close() {
        socket.close();
        link.shutdownNow();
    }

    private void serve() {
        byte[] buffer = new byte[65535];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
                SocketAddress from = packet.getSocketAddress();
                if (data.length > 0 && data[0] == '{') {
                    new Thread(() -> longTest(new String(data), from)).start();
                } else {
                    send(socket, data, from);
                }
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void send(DatagramSocket from, byte[] data, SocketAddress to) {
        link.schedule(() -> {
            try {
                from.send(new DatagramPacket(data, data.length, to));
            } catch (IOException e) {
                // socket closed meanwhile
            }
        }, rttMs, TimeUnit.MILLISECONDS);
    }

    private void longTest(String offer, SocketAddress client) {
        JsonObject params = JsonParser.parseString(offer).getAsJsonObject();
        float lossThreshold = params.get("packetLossThreshold").getAsFloat();
        double maxBw = params.get("maxProbingBwInKbps").getAsDouble();
        double stepSize = params.get("probingStepSize").getAsDouble();
        try (DatagramSocket transfer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            send(socket, String.valueOf(transfer.getLocalPort()).getBytes(), client);
            transfer.setSoTimeout(1000);
            DatagramPacket start = new DatagramPacket(new byte[64], 64);
            transfer.receive(start);
            SocketAddress peer = start.getSocketAddress();

            byte[] probe = new byte[1024];
            DatagramPacket ack = new DatagramPacket(new byte[16], 16);
            long rttSumNs = 0;
            int sent = 0;
            int acked = 0;
            int acks = 0;
            int rate = 0;
            for (double bw = params.get("minProbingBwInKbps").getAsDouble(); bw <= maxBw; bw *= stepSize) {
                // one 1 KB packet counts as 1 kb, as the client counts its own rate
                int n = (int) Math.max(1, Math.round(bw * STEP_MS / 1000));
                long intervalNs = Math.round(1e9 / bw);
                long[] sendTimes = new long[n];
                long t0 = System.nanoTime();
                for (int i = 0; i < n; i++) {
                    sendTimes[i] = System.nanoTime();
                    send(transfer, probe, peer);
                    while (System.nanoTime() < t0 + (i + 1) * intervalNs) {
                    }
                }
                int got = 0;
                long deadline = System.nanoTime() + (2L * rttMs + 100) * 1000000L;
                try {
                    while (got < n) {
                        long leftMs = (deadline - System.nanoTime()) / 1000000L;
                        if (leftMs <= 0) {
                            break;
                        }
                        transfer.setSoTimeout((int) leftMs);
                        transfer.receive(ack);
                        rttSumNs += System.nanoTime() - sendTimes[got++];
                    }
                } catch (SocketTimeoutException e) {
                    // the rest of this step is lost
                }
                acks += got;
                float loss = (n - got) / (float) n;
                // the loss reported is that of the steps passed (or of the first step)
                if (loss > lossThreshold && sent > 0) {
                    break;
                }
                sent += n;
                acked += got;
                if (loss > lossThreshold) {
                    break;
                }
                rate = (int) Math.round(bw);
            }
            JsonObject result = new JsonObject();
            result.addProperty("code", acks > 0 ? 200 : 500);
            result.addProperty("rtt", acks > 0 ? Math.round(rttSumNs / 1e6 / acks) : 10000);
            result.addProperty("pl", sent > 0 ? (sent - acked) / (float) sent : 1f);
            result.addProperty("rateKbps", rate);
            send(socket, result.toString().getBytes(), client);
        } catch (Exception e) {
            // no START came: the client gives up on its own timeout
        }
    }
}
