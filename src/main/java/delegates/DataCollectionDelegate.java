package delegates;

/** What DataCollectionPrefs keeps to act on data collection changes; it calls nothing on it. */
public interface DataCollectionDelegate {
}
