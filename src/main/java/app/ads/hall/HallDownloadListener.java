/*
 * Finishes a hall download: when FileDownloader reports the zip complete, the zip's entries are
 * checked, the zip is unpacked into unzipDir, and the unpacked folder is renamed to the version
 * number. Only after a successful rename is that version stored as hall_version in the hall
 * preferences. Every other download event is ignored, so a failed or rejected download leaves the
 * stored version unchanged.
 */
package app.ads.hall;

import android.content.Context;
import android.content.SharedPreferences;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.xiaowanzi.gamelibrary.GameBoxImpl;
import com.xiaowanzi.gamelibrary.entity.GameInfoData;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class HallDownloadListener extends FileDownloadListener {

    private String zipPath = "";
    private String unzipDir = "";
    private GameInfoData gameInfo = null;

    public HallDownloadListener(GameInfoData gd, String zip, String dir)
    {
        gameInfo = gd;
        zipPath = zip;
        unzipDir = dir;
    }

    @Override
    protected void pending(BaseDownloadTask baseDownloadTask, int i, int i1) {

    }

    @Override
    protected void progress(BaseDownloadTask baseDownloadTask, int i, int i1) {
    }

    @Override
    protected void completed(BaseDownloadTask baseDownloadTask) {

        // If any entry would land outside unzipDir, nothing is unpacked and hall_version keeps its
        // old value.
        if (!entriesWithin(zipPath, unzipDir))
        {
            return;
        }

        ZipArchive _zip = new ZipArchive();
        _zip.unzip(zipPath, unzipDir , "");

        // the unpacked folder is renamed to the version and the new hall version is remembered
        File _old = new File(PathConfig.rootDir + "/" + gameInfo.getName() + "/" + gameInfo.getName());
        // With rootDir /r, name hall and version 7, /r/hall/hall becomes /r/hall/7.
        String _to = PathConfig.rootDir + "/" + gameInfo.getName() + "/" + gameInfo.getVersion();
        File f = new File(_to);
        if (_old.exists())
        {
            // A failed rename returns before the version is saved, so a later updateHall with that
            // version still counts as newer.
            if (!_old.renameTo(f))
            {
                return;
            }
            SharedPreferences.Editor ed = GameBoxImpl.getApplication().getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE).edit();
            ed.putInt("hall_version", gameInfo.getVersion());
            ed.apply();


        }
    }

    /**
     * Resolves every entry against the canonical unzipDir and rejects any entry outside it; an
     * entry ../x fails. The separator in the prefix keeps /r/hall2 from matching the base /r/hall.
     * Any IOException, such as an unreadable zip, also counts as a rejection.
     */
    private static boolean entriesWithin(String zip, String dir) {
        ZipFile _zf = null;
        try {
            File _base = new File(dir).getCanonicalFile();
            String _prefix = _base.getPath() + File.separator;
            _zf = new ZipFile(zip);
            Enumeration<? extends ZipEntry> _entries = _zf.entries();
            while (_entries.hasMoreElements()) {
                File _target = new File(_base, _entries.nextElement().getName()).getCanonicalFile();
                if (!_target.equals(_base) && !_target.getPath().startsWith(_prefix)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (_zf != null) {
                try {
                    _zf.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    protected void paused(BaseDownloadTask baseDownloadTask, int i, int i1) {
    }

    @Override
    protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
    }

    @Override
    protected void warn(BaseDownloadTask baseDownloadTask) {

    }
}
