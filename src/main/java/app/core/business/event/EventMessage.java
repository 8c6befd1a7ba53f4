package app.core.business.event;

/**
 * An app-wide EventBus message: its type (also read as code) and optional data.
 */
public class EventMessage {
    public final int type;
    public final Object data;

    public EventMessage(int type) {
        this(type, null);
    }

    public EventMessage(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
