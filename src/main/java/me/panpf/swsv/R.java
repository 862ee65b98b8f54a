package me.panpf.swsv;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int angleCount = 0x7f040036;
    public static final int disableScoreStroke = 0x7f040198;
    public static final int hierarchyCount = 0x7f04022c;
    public static final int lineColor = 0x7f0402d4;
    public static final int lineWidth = 0x7f0402d7;
    public static final int maxScore = 0x7f04031f;
    public static final int scoreColor = 0x7f0403fc;
    public static final int scoreStrokeColor = 0x7f0403fd;
    public static final int scoreStrokeWidth = 0x7f0403fe;
    public static final int spacing = 0x7f04047d;

    private attr() {
    }
  }

  public static final class styleable {
    public static final int CircularLayout_spacing = 0x00000000;
    public static final int SpiderWebScoreView_angleCount = 0x00000000;
    public static final int SpiderWebScoreView_disableScoreStroke = 0x00000001;
    public static final int SpiderWebScoreView_hierarchyCount = 0x00000002;
    public static final int SpiderWebScoreView_lineColor = 0x00000003;
    public static final int SpiderWebScoreView_lineWidth = 0x00000004;
    public static final int SpiderWebScoreView_maxScore = 0x00000005;
    public static final int SpiderWebScoreView_scoreColor = 0x00000006;
    public static final int SpiderWebScoreView_scoreStrokeColor = 0x00000007;
    public static final int SpiderWebScoreView_scoreStrokeWidth = 0x00000008;

    public static final int[] CircularLayout = {
      0x7f04047d
    };
    public static final int[] SpiderWebScoreView = {
      0x7f040036, 0x7f040198, 0x7f04022c, 0x7f0402d4,
      0x7f0402d7, 0x7f04031f, 0x7f0403fc, 0x7f0403fd,
      0x7f0403fe
    };

    private styleable() {
    }
  }
}
