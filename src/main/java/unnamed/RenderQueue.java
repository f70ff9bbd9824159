/*
 * Keeps draw items in a main array and an overlay array, each filled up to its own count. When
 * neither array holds items, flush sorts nothing, draws the game background with default GL state
 * and depth writes off, reapplies that state for the overlay pass and turns depth writes back on
 * at the end. reset empties both arrays by zeroing their counts.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;

public class RenderQueue
{

	public static class QueueItem
	{
		public Material material;
		public Mesh geometry;
		public float depth;
		public int order;
		public final Matrix state = new Matrix();
	}

	/**
	 * Lower order comes first; within one order, smaller depth comes first. Example: (order 1,
	 * depth 5.0) and (order 1, depth 2.0) sort the depth 2.0 item first, and any order 1 item
	 * precedes an order 2 item.
	 */
	public static class ItemDepthComparator implements Comparator<QueueItem>
	{

		@Override
		public int compare(QueueItem o1, QueueItem o2)
		{
			if (o1.order == o2.order)
			{
				return Float.compare(o1.depth, o2.depth);
			}
			
			return o1.order - o2.order;
		}

	}
	
	public static class StrictItemComparator implements Comparator<QueueItem>
	{
		@Override
		public int compare(QueueItem o1, QueueItem o2)
		{
			// items of the same order are not allowed here
			if (o1.order == o2.order)
			{
				throw new NullPointerException();
			}
			
			return o1.order - o2.order;
		}
	}

	public QueueItem[] items = new QueueItem[1];
	public final StrictItemComparator strictComparator = new StrictItemComparator();
	public QueueItem[] overlayItems = new QueueItem[1];
	public final ItemDepthComparator comparator = new ItemDepthComparator();
	public int lastIndex = 0;
	/**
	 * Number of live entries at the start of items; slots past it are never sorted.
	 */
	public int count = 0;
	public int unusedIndex = 0;
	public int overlayCount = 0;

	public void flush()
	{
		sortItems();

		if (count > 0)
		{
			if (count <= 0)
			{
				Material mat = items[count - 1].material;

				throw new NullPointerException();
			}

			Material mat = items[0].material;
			if (items[0].geometry != null)
			{
				throw new NullPointerException();
			}
			
			throw new NullPointerException();
		}
		
		GlRenderState.applyDefaults();
		GlRenderState.bindDefaults();
		GlRenderState.setDepthWrite(false);
		GlRenderState.applyState();
		
		GameEngine.instance.game.drawBackground();
		
		// Applied again after drawBackground, so the overlay pass starts from the same state the
		// background got.
		GlRenderState.applyDefaults();
		GlRenderState.bindDefaults();
		GlRenderState.setDepthWrite(false);
		GlRenderState.applyState();

		// now render the overlay content
		if (overlayCount > 0)
		{
			if (overlayCount <= 0)
			{
				Material mat = overlayItems[overlayCount - 1].material;

				throw new NullPointerException();
			}

			Material mat = overlayItems[0].material;
			if (overlayItems[0].geometry != null)
			{
				throw new NullPointerException();
			}
			
			throw new NullPointerException();
		}
		
		// Depth writing is turned back on only after both passes ran with it off.
		GlRenderState.setDepthWrite(true);
	}

	public void reset()
	{
		// Only the counts go to zero; the item objects stay in the arrays.
		count = 0;
		overlayCount = 0;
	}

	public void sortItems()
	{
		if (count > 0)
		{
			// Only the first count slots are sorted, and two main items with the same order make
			// this sort throw.
			Arrays.sort(items, 0, count, strictComparator);
		}

		if (overlayCount > 0)
		{
			Arrays.sort(overlayItems, 0, overlayCount, comparator);
		}
	}

}
