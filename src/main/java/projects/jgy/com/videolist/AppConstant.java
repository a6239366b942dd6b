/*
 * Holds result codes: 0 for success, 1 for failure.
 */
package projects.jgy.com.videolist;

public class AppConstant {
    public interface WHAT {
        /**
         * 成功
         */
        int SUCCESS = 0;
        /**
         * 失败
         */
        int FAILURE = 1;
    }
}
