// Stand-in for the loader's input events: keys, mouse buttons, the use key and the wheel in the world.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Key events here carry no scan code or modifiers, and scrolling carries only the vertical delta,
 * where the loader's events also give those.
 */
public abstract class InputEvent extends Event {
    public static class Key extends InputEvent {
        private final int key;
        private final int action;

        public Key(int key, int action) {
            this.key = key;
            this.action = action;
        }

        public int getKey() {
            return key;
        }

        public int getAction() {
            return action;
        }
    }

    public abstract static class MouseButton extends InputEvent {
        private final int button;
        private final int action;

        protected MouseButton(int button, int action) {
            this.button = button;
            this.action = action;
        }

        public int getButton() {
            return button;
        }

        public int getAction() {
            return action;
        }

        public static class Pre extends MouseButton implements ICancellableEvent {
            public Pre(int button, int action) {
                super(button, action);
            }
        }
    }

    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final boolean useItem;

        public InteractionKeyMappingTriggered(boolean useItem) {
            this.useItem = useItem;
        }

        public boolean isUseItem() {
            return useItem;
        }

        /** The stand-in plays no arm swing either way. */
        public void setSwingHand(boolean swingHand) {
        }
    }

    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaY;

        public MouseScrollingEvent(double scrollDeltaY) {
            this.scrollDeltaY = scrollDeltaY;
        }

        public double getScrollDeltaY() {
            return scrollDeltaY;
        }
    }
}
