/*
 * Creates screen components on first request and caches them by integer id, so each id returns the
 * same Actor instance for the life of the factory; every component is built with the shared
 * GameBean.
 */
package app.render;

import android.util.SparseArray;

import com.game.core.GameBean;

import app.webcam.MenuComponent;
import app.webcam.HomeComponent;
import app.webcam.PacketListener;
import app.webcam.OverlayController;
import app.webcam.WebcamScreen;
import game.widget.Actor;

public class ComponentFactory {
	
	public GameBean bean;
	
	public SparseArray<Actor> components;
	
	public ComponentFactory(GameBean bean) {
		this.bean = bean;
		components = new SparseArray<Actor>();
	}
	
	public Actor getComponent(int screenId) {
		
		Actor component = components.get(screenId);
		
		// A miss builds one component and stores it; ids outside 1 to 5 fall through to the
		// default case.
		if (component == null) {
			
			switch(screenId) {
			
			case 1:
				
				component = new HomeComponent(bean);
				
				break;
				
			case 2:
				
				component = new MenuComponent(bean);
				
				break;
				
			case 3:
				
				component = new PacketListener(bean);
				
				break;
				
			case 4:
				
				component = new OverlayController(bean);
				
				break;
				
			case 5:
				
				component = new WebcamScreen(bean);
				
				break;
				
			// The result is cached under the requested id, so ids 2 and 9 hold two separate
			// MenuComponent instances.
			default:
				
				component = new MenuComponent(bean);
				
				break;
			
			}
			
			components.put(screenId, component);
			
		}
		
		return component;
		
	}

}
