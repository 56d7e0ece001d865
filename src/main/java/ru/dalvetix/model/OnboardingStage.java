/*
 * Tracks a task and step of onboarding, with flags for progress.
 */
package ru.dalvetix.model;

public class OnboardingStage
{
	public int task;
	public int step;
	public boolean completed;
	public boolean endCourse;
	public boolean started;

	/**
	 * completed and started keep their default false until they are set directly.
	 */
	public OnboardingStage(int task, int step, boolean endCourse)
	{
		this.step = step; this.task = task; this.endCourse = endCourse;
	}
}
