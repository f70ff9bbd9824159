package unnamed;

import java.util.ArrayList;

// animation of puzzle board (hint)
public class HintAnimation {

	public long startTime;
	public boolean running=false;
	public float progress;
	public PuzzleBoard board;

	/**
	 * A random value in 0..1.
	 */
	public float randomFraction() {
		return (float)GameEngine.randomUpTo(100)/100f;
	}

	public void start(PuzzleBoard board) {
		running=true;
		this.board=board;
		startTime=GameEngine.instance.getTimeMillis();
		progress=0;
		moves.clear();

		// random animation sequence

		// 3 types:
		// type 0: fade the pieces (random start and end opacity)
		// type 1: scatter and move vertically with a random delay
		// type 2: throw them out from the center and fade out
		int animationType=(int)(100.0f*randomFraction());
		if (animationType<100/3)
			animationType=0;
		else if (animationType<200/3)
			animationType=1;
		else
			animationType=2;
		if (animationType==1) {
			// type 1: scatter and move vertically with a random delay
			for (int i=0;i<board.colorCount;i++) {
				// Only pieces 0..8 are animated; one move is recorded per cell, carrying the piece
				// color for drawing.
				for (int j=0;j<board.pieceCells[i].cells.size;j++) {
					int cellIndex = board.pieceCells[i].cells.values[j];
					int x=board.columnOf(cellIndex);
					int y=board.rowOf(cellIndex);
					float startX=x;
					// horizontal move
					float endX=startX-3.0f+randomFraction()*6.0f;
					// vertical move
					float endY=y+15+randomFraction()*10.0f;
					// delay as fraction from whole
					float dropDelay=randomFraction()*0.8f;
					moves.add(new HintMove(i, startX,endX,y,endY,1f,1f,dropDelay));
				}
			}
		}
		else if (animationType==0) {
			// type 0: random start and end opacity
			for (int i=0;i<board.colorCount;i++) {
				for (int j=0;j<board.pieceCells[i].cells.size;j++) {
					int cellIndex = board.pieceCells[i].cells.values[j];
					int x=board.columnOf(cellIndex);
					int y=board.rowOf(cellIndex);
					float startOpacity=(1.0f+randomFraction()*2f);
					// endOpacity is negative, so pieces fade out before progress ends.
					float endOpacity=-(randomFraction()*2f);
					moves.add(new HintMove(i, x,x,y,y,startOpacity,endOpacity,0.0f));
				}
			}
		}
		else {
			// type 2: throw them out from the center and fade out
			float sumY=0;
			float sumX=0;
			for (int i=0;i<board.colorCount;i++) {
				for (int j=0;j<board.pieceCells[i].cells.size;j++) {
					int cellIndex = board.pieceCells[i].cells.values[j];
					int x=board.columnOf(cellIndex);
					int y=board.rowOf(cellIndex);
					moves.add(new HintMove(i, x,x,y,y,1f,1f,0f));
					sumX+=x;
					sumY+=y;
				}
			}

			// Average cell position; each move is pushed away from it by 15 to 30 times its
			// offset. An empty board gives NaN here.
			float centerY=sumY/(float)moves.size();
			float centerX=sumX/(float)moves.size();

			for (int i=0;i<moves.size();i++) {
				HintMove m=moves.get(i);
				// m has x,y, endX, endY
				m.endX=m.startX-(centerX-m.endX)*(15+randomFraction()*15);
				m.endY=m.startY-(centerY-m.endY)*(15+randomFraction()*15);
				m.endOpacity=0.0f;
			}
		}
	}

	/** advance animation one frame.
	 return false if finished, true if still running */
	public boolean advance() {
		if (!running)
			return false;
		long dt=GameEngine.instance.getTimeMillis()-startTime;
		if (dt>DURATION_MS) {
			running=false;
			return false;
		}

		progress=(float)dt/(float)DURATION_MS;

		for (int j=0;j<moves.size();j++) {
			HintMove m=moves.get(j);
			board.drawColorTile(m.color, interpolate(m.delay, m.startOpacity, m.endOpacity), interpolate(m.delay, m.startX, m.endX), interpolate(m.delay, m.startY, m.endY));
		}
		// Restores full alpha for whatever is drawn next.
		GameEngine.instance.setAlphaByte(255);
		return running;
	}

	public float interpolate(float delay, float startValue, float endValue) {
		if (progress<delay)
			return startValue;
		else {
			// Progress is rescaled after the delay, so a delayed piece still reaches its end at
			// the same moment; delay must stay below 1.
			float p=(progress-delay)/(1f-delay);
			return startValue+p*(endValue-startValue);
		}
	}

	public final long DURATION_MS=2000; // MS
	// all pieces
	public ArrayList<HintMove> moves=new ArrayList<>();

	public class HintMove {
		public float startX;
		public float startY;
		public float endX;
		public float endY;
		public float startOpacity;
		public float endOpacity;
		public float delay;
		public int color;
		public HintMove(int color, float startX, float endX, float startY, float endY, float startOpacity, float endOpacity, float delay) {
			this.startX=startX;
			this.startY=startY;
			this.endX=endX;
			this.endY=endY;
			this.startOpacity=startOpacity;
			this.endOpacity=endOpacity;
			this.delay=delay;
			this.color=color;
		}
	}
}
