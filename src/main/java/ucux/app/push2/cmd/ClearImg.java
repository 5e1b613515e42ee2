/*
 * Clears cached images for a single push command: first the image loader's caches, then the whole
 * image directory on storage.
 */
package ucux.app.push2.cmd;

import java.io.File;

import ms.tool.FileUtil;

import ucux.app.UXApp;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.PathUtil;

public class ClearImg extends SingleCommand {

    public ClearImg(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        // The loader caches are cleared before the files are deleted, so no cache entry is left
        // pointing at a deleted file.
        ImageLoader.clearAllCache(UXApp.instance());
        String imgDir = PathUtil.getImageDir(UXApp.instance());
        FileUtil.deleteDirectory(new File(imgDir));
    }
}
