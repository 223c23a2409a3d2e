package unnamed;

/**
 * Posted when a VIP order option is chosen in the VIP order list.
 */
public class OrderSelectedEvent {
}
