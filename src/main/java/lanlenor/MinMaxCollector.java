package lanlenor;

import java.util.Collections;
import java.util.Comparator;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

/**
 * Collects the smallest and the largest element by a comparator in one pass. On ties the min keeps
 * the first element met and the max the last one.
 */
public class MinMaxCollector<T> implements Collector<T, MinMaxCollector.MinMax<T>, MinMaxCollector.MinMax<T>> {
	private final Comparator<T> comparator;

	public MinMaxCollector(Comparator<T> comparator) {
		this.comparator = comparator;
	}

	public static class MinMax<T> {
		private T min;
		private T max;

		public Optional<T> getMin() {
			return Optional.ofNullable(min);
		}

		public Optional<T> getMax() {
			return Optional.ofNullable(max);
		}
	}

	@Override
	public Supplier<MinMax<T>> supplier() {
		return MinMax::new;
	}

	@Override
	public BiConsumer<MinMax<T>, T> accumulator() {
		return (mm, t) -> {
			if (mm.min == null || comparator.compare(t, mm.min) < 0) {
				mm.min = t;
			}
			if (mm.max == null || comparator.compare(t, mm.max) >= 0) {
				mm.max = t;
			}
		};
	}

	/**
	 * a holds the earlier elements, b the later ones.
	 */
	@Override
	public BinaryOperator<MinMax<T>> combiner() {
		return (a, b) -> {
			if (a.min == null) {
				return b;
			}
			if (b.min != null) {
				if (comparator.compare(b.min, a.min) < 0) {
					a.min = b.min;
				}
				if (comparator.compare(b.max, a.max) >= 0) {
					a.max = b.max;
				}
			}
			return a;
		};
	}

	@Override
	public Function<MinMax<T>, MinMax<T>> finisher() {
		return Function.identity();
	}

	@Override
	public Set<Characteristics> characteristics() {
		return Collections.singleton(Characteristics.IDENTITY_FINISH);
	}
}
