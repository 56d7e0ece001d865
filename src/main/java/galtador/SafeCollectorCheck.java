/*
 * Fold step run over an emitting context. It counts how many of its elements match the collector's
 * collectContext and rejects emissions from a foreign job. The accumulator is the running count,
 * and each call returns the next value.
 */
package galtador;

import app.coroutines.ExecutionContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import app.jobs.CoroutineJob;
import app.jobs.ScopedCoroutine;

public final class SafeCollectorCheck extends Lambda implements Function2 {
	public final CheckedCollector<?> collector;

	public SafeCollectorCheck(CheckedCollector<?> collector) {
		super(2);
		this.collector = collector;
	}

	@Override
	public Object invoke(Object o0, Object o1) {
		int count = ((Number) o0).intValue();
		ExecutionContext.Element contextElement = (ExecutionContext.Element) o1;

		ExecutionContext.Key key = contextElement.getKey();

		ExecutionContext.Element collectElement = collector.collectContext.get(key);
		// For the job, the walk climbs the emitter's ancestors only past ScopedCoroutine
		// instances. Reaching any other job or null stops it, and ending anywhere but the collect
		// job throws.
		if (key == CoroutineJob.JobKey.INSTANCE) {
			CoroutineJob collectJob = (CoroutineJob) collectElement;

			// Поднимаемся по родителям, пропуская промежуточные области видимости
			CoroutineJob emissionParentJob = (CoroutineJob) contextElement;
			while (emissionParentJob != null) {
				if (emissionParentJob == collectJob || !(emissionParentJob instanceof ScopedCoroutine)) {
					break;
				}
				emissionParentJob = emissionParentJob.getParent();
			}

			if (emissionParentJob != collectJob) {
				throw new IllegalStateException((
					"Flow invariant is violated:" +
					"\n\t\tEmission from another coroutine is detected." +
					"\n\t\tChild of " + emissionParentJob + ", expected child of " + collectJob + "." +
					"\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited." +
					"\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
				).toString());
			} else if (collectJob != null) {
				// When both jobs are null, the count is left unchanged.
				count++;
			}
		} else {
			// Any other element adds one only when it is the very same instance. A mismatch resets
			// the count to Integer.MIN_VALUE.
			count = contextElement == collectElement ? count + 1 : Integer.MIN_VALUE;
		}
		return count;
	}
}
