// Stands in for the host app's listener of the ACG game events (CGPaaSListenerProtocol).
package stubs.host;

import com.alibaba.zennorio.service.protocol.CGPaaSListenerProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Prints each event and keeps them in the order received.
 */
public class PaaSListenerStandIn implements CGPaaSListenerProtocol {

    /**
     * One event as the SDK gave it.
     */
    public static class Event {
        public final String handlerId;
        public final String level;
        public final String type;
        public final String code;
        public final Object msg;

        Event(String handlerId, String level, String type, String code, Object msg) {
            this.handlerId = handlerId;
            this.level = level;
            this.type = type;
            this.code = code;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return type + "/" + code + " " + level + " " + msg;
        }
    }

    private final List<Event> events = new CopyOnWriteArrayList<>();

    @Override
    public void onListener(String handlerId, String level, String type, String code, Object msg) {
        Event event = new Event(handlerId, level, type, code, msg);
        events.add(event);
        System.out.println("[ACG event] " + event);
    }

    /**
     * A copy of the events received so far.
     */
    public List<Event> getEvents() {
        return new ArrayList<>(events);
    }
}
