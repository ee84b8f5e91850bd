/*
 * Runs a short UDP playability test against each server address in turn, printing each result and
 * how long it took, then asks the client to choose the best of the collected results and prints
 * it.
 */
package com.alibaba.cloudgaming.playability.test;

import com.alibaba.cloudgaming.playability.v2.UdpPlayabilityTestClient;
import com.alibaba.cloudgaming.playability.v2.UdpPlayabilityTestParams;
import com.alibaba.cloudgaming.playability.v2.UdpPlayabilityTestResult;

import java.util.ArrayList;
import java.util.List;

public class UdpPlayabilityTestV2 {

    public static void main(String[] args) {
        // Each test receives the current value and then increments it, so three addresses use
        // 4011, 4012 and 4013.
        int basePort = 4011;
        // Usage: UdpPlayabilityTestV2 [ip,ip,ip [port]]
        String[] ips = args.length > 0 ? args[0].split(",") : new String[]{"203.0.113.10", "203.0.113.11", "203.0.113.12"};
        // A non-numeric second argument makes parseInt throw NumberFormatException before any test
        // runs.
        int serverPort = args.length > 1 ? Integer.parseInt(args[1]) : 4996;
        // Labels are picked by index modulo three, so a fourth address wraps back to "cmcc".
        String[] serverIsp = new String[]{"cmcc", "telecom", "unicom"};
        List<UdpPlayabilityTestResult> results = new ArrayList<>();

        for (int i = 0; i < ips.length; i += 1) {
            // Wall-clock milliseconds around the call give each test's duration.
            long shortTestStartTs = System.currentTimeMillis();
            UdpPlayabilityTestResult shortTestResult = UdpPlayabilityTestClient.conductShortTest(
                    new UdpPlayabilityTestParams(), basePort++, ips[i], serverIsp[i % serverIsp.length], serverPort
            );
            long shortTestEndTs = System.currentTimeMillis();
            System.out.println("short test result: " + shortTestResult);
            System.out.println("short test time: " + (shortTestEndTs - shortTestStartTs));
            results.add(shortTestResult);
        }

        // The list holds one result per address, in input order.
        UdpPlayabilityTestResult best = UdpPlayabilityTestClient.getBestPlayabilityTestResult(
                results, new UdpPlayabilityTestParams(), ""
        );
        System.out.println("best result: " + best);
    }

}
