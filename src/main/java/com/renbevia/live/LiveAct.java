package com.renbevia.live;

import com.models.vod.base.BaseActivity;

public class LiveAct extends BaseActivity {
}
