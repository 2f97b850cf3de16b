package baidu.aip.fl;

/**
 * Stand-in for the Baidu face demo's APIService (baidu.aip.fl, not served; a remote face
 * service): keeps the face group that FaceSearch searches.
 */
public class APIService {
    private static final APIService INSTANCE = new APIService();
    private volatile String groupId;

    public static APIService getInstance() {
        return INSTANCE;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
