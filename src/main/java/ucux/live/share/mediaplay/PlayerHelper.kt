package ucux.live.share.mediaplay
