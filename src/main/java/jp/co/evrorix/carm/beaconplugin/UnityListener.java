package jp.co.evrorix.carm.beaconplugin;

public interface UnityListener {
    public void onBeaconBegin();

    /**
     * Reports one beacon by UUID, major and minor IDs, and its distance bucket.
     */
    public void onBeaconAdd(final String peripheralUUID, final int majorId, final int minorId, final int proximity);

    public void onBeaconEnd();
}
