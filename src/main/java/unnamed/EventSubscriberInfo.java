/*
 * Describes a subscriber class, its subscriber methods and its superclass's info.
 */
package unnamed;

public interface EventSubscriberInfo {
    Class<?> getSubscriberClass();

    EventSubscriberInfo getSuperSubscriberInfo();

    org.greenrobot.eventbus.SubscriberMethod[] getSubscriberMethods();
}
