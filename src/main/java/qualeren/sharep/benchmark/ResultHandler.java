/*
 * Finishes a CpuMarkRequest download: the temporary file is promoted to its final name on success,
 * or removed on failure or cancel.
 */
package qualeren.sharep.benchmark;

import qualeren.sharep.download.DownloadTask;

import java.io.File;

class ResultHandler implements DownloadTask.DownloadListener {
    final CpuMarkRequest owner;

    ResultHandler(CpuMarkRequest cmr) {
        this.owner = cmr;
    }

    /**
     * Codes other than the three constants are ignored, which leaves the temporary file in place.
     */
    public void onResult(int code) {
        String tmp = owner.resolvePath(".tmp.json");
        String dst = owner.resolvePath(".json");
        File tmpFile = new File(tmp);
        File dstFile = new File(dst);
        switch (code) {
            case DownloadTask.SUCCESS:
                tmpFile.renameTo(dstFile);
                break;
            case DownloadTask.FAILED:
            case DownloadTask.CANCELED:
                tmpFile.delete();
                break;
        }
    }
}
