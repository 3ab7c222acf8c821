package tv.fun.orange.tinker;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;

/**
 * The service that receives the result of a tinker patch (see PatchManager.installTinker).
 */
public class SampleResultService extends DefaultTinkerResultService {
}
