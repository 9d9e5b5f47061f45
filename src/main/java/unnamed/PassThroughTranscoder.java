/*
 * Glide transcoder whose source and target types are the same. transcode returns the given
 * resource object itself and ignores the options.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/**
 * Hands the decoded resource on unchanged.
 */
public class PassThroughTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    @Override
    public Resource<Z> transcode(Resource<Z> toTranscode, Options options) {
        return toTranscode;
    }
}
